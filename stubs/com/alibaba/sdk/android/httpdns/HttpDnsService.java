// Stand-in for Aliyun HTTPDNS (com.alibaba.sdk.android.httpdns, not served): the resolver interface.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    void setPreResolveHosts(ArrayList<String> hosts);

    void setExpiredIPEnabled(boolean enabled);

    String getIpByHostAsync(String host);
}
