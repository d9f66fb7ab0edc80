/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWConversationBody: what a conversation is with (see its subclasses).
 */
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
}
