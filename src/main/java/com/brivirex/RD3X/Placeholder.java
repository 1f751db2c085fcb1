/*
 * Declares an empty final class with no fields or methods.
 */
package com.brivirex.RD3X;

public final class Placeholder {
}
