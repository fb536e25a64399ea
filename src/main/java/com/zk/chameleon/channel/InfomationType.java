package com.zk.chameleon.channel;

/**
 * Kinds of game events that logReport sends.
 */
public enum InfomationType {
    ROLE_CREATE,
    ROLE_LEVEL_UP
}
