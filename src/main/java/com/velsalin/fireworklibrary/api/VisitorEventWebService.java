package com.velsalin.fireworklibrary.api;

import java.util.Map;

import nb.b_2;
import qb.f;
import qb.j_2;
import qb.u_2;
import qb.y_2;

/**
 * Web service for the visitor events request.
 */
public interface VisitorEventWebService {

    /**
     * The target url, query values and headers are all supplied per call.
     */
    @f
    b_2<String> visitorEvent(@y_2 String url, @u_2 Map<String, String> queryMap, @j_2 Map<String, String> headers);

}
