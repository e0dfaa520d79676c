/*
 * Empty class with no fields or methods beyond those inherited from Object.
 */
package com.norsavan.app.entity;

public class Order {
}
