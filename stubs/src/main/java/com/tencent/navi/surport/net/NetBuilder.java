// Stand-in for the support library's HTTP request description (URL and content type).
package com.tencent.navi.surport.net;

public class NetBuilder {

    String url;
    String contentType;

    public NetBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public NetBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }
}
