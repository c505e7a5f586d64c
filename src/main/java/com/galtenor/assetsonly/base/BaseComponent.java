/*
 * Empty abstract base type with no members of its own.
 */
package com.galtenor.assetsonly.base;

public abstract class BaseComponent {
}
