// Stand-in for Meizu push (com.meizu.cloud.pushsdk, not served): a status the receiver is told.
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
