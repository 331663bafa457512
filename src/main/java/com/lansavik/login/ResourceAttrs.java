/*
 * Declares an empty final class with no members, so it holds no constants.
 */
package com.lansavik.login;

public final class ResourceAttrs {
}
