/*
 * Empty abstract base class with no members or behavior.
 */
package com.account.verify;

public abstract class PlaceholderBaseA {}
