/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.service;

public class ChatListenerService
{
}
