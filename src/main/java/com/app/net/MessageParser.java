package com.app.net;

/**
 * Parser for gateway messages. ScreenInfoSetoran only declares a field of this type and never
 * creates or calls it, so it has no members.
 */
public class MessageParser {
}
