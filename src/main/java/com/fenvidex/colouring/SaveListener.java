/*
 * Declares no methods; SaveTask holds a field of this type.
 */
package com.fenvidex.colouring;

interface SaveListener
{}
