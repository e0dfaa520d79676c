/*
 * Raw-typed subclass of the generic response wrapper that adds no fields of its own.
 */
package com.norsavan.app.entity.result;

public class LoginResult extends BaseResult {
}
