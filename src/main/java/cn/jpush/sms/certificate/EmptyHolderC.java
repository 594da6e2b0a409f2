/*
 * Declares an empty final class with no fields or methods.
 */
package cn.jpush.sms.certificate;

public final class EmptyHolderC
{
}
