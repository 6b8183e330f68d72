/*
 * Declares an empty public class with no fields or methods.
 */
package com.EvmeNex.Pay;

public class PayConfig {
}
