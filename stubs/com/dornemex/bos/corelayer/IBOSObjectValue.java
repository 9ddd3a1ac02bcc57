// Stand-in for the platform's class com.dornemex.bos.corelayer.IBOSObjectValue.
package com.dornemex.bos.corelayer;

public interface IBOSObjectValue {
}
