// Stand-in for the support library's request description: the URL and content type of a GET.
package com.tencent.navi.surport.net;

public class NetBuilder {

    private String url;
    private String contentType;

    public NetBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public NetBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    String getUrl() {
        return url;
    }

    String getContentType() {
        return contentType;
    }
}
