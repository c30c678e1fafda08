// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns, not served): no lookup is made;
// every host resolves to itself, so requests go to the host as given.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public final class HttpDns {

    private HttpDns() {
    }

    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService() {
            @Override
            public void setPreResolveHosts(ArrayList<String> hosts) {
            }

            @Override
            public void setExpiredIPEnabled(boolean enabled) {
            }

            @Override
            public String getIpByHostAsync(String host) {
                return host;
            }
        };
    }
}
