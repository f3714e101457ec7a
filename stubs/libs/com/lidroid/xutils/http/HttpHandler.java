// Stand-in for xUtils 2 (com.lidroid.xutils): the handle returned for a started request.
package com.lidroid.xutils.http;

public class HttpHandler {
}
