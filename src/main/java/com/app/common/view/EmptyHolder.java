/*
 * Empty package-private class with no fields or methods.
 */
package com.app.common.view;

class EmptyHolder {
}
