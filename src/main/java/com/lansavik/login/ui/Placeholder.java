/*
 * Empty package-private class with no fields or methods.
 */
package com.lansavik.login.ui;

class Placeholder {
}
