package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's error report. The stand-in never fails, so none is made.
 */
public class UiError {
}
