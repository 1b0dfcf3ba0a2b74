/*
 * Empty public class with no fields or methods; it carries no data.
 */
package com.renbevia.scopeprice.Classes;

public class Aspects {}
