/*
 * Answer to a registration that adds nothing to Response's failed, code and message.
 */
package com.zennomex.baselibrary.dto;

public class RegisterResponse extends Response {
}
