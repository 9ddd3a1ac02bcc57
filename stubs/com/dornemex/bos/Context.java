// Stand-in for the platform's class com.dornemex.bos.Context.
package com.dornemex.bos;

public class Context {
}
