package com.zk.chameleon.channel;

/**
 * Payment details handed to the plugins' pay.
 */
public class ZKAgentPayInfo {
}
