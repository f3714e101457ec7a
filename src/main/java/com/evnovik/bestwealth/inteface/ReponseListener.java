/*
 * Receives an HTTP outcome: the body string on success, or an xUtils HttpException with a message.
 */
package com.evnovik.bestwealth.inteface;

import com.lidroid.xutils.exception.HttpException;

public interface ReponseListener {
    void onSuccessResponse(String response);

    void onFailResponse(HttpException error, String msg);

}
