/*
 * Declares an empty public class with no fields or methods.
 */
package com.Obbelia;

public class myshare_fb {}
