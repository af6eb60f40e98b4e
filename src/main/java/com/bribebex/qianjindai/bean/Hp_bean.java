/*
 * An empty class: it declares no fields, methods or constructors.
 */
package com.bribebex.qianjindai.bean;

public class Hp_bean {
}
