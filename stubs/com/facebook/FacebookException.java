// Stand-in for the Facebook SDK's FacebookException (sign-in): a type only; the stand-in reports no errors.
package com.facebook;

public class FacebookException extends RuntimeException {
}
