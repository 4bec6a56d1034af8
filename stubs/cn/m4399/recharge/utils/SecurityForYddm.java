/* Stand-in for the operate SDK's SecurityForYddm (outside code that can't be had): only its constructor is called. */
package cn.m4399.recharge.utils;

public class SecurityForYddm {
}
