/*
 * Declares an empty final class with no fields or methods.
 */
package com.smart.smartpen;

public final class SmartApp_ComponentTreeDeps {
}
