// Plain stand-in for GDT (no ad network is reached): an ad's error, never invented here.
package com.qq.e.comm.util;

public class AdError {
}
