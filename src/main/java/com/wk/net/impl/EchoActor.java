/*
 * Answers each request with its own request message unchanged, printing the request to standard
 * output first.
 */
package com.wk.net.impl;

import com.wk.actor.IActor;
import com.wk.net.Msg;
import com.wk.net.Request;

public class EchoActor<T extends Msg> implements IActor<Request<T>> {

    public void send(Request<T> request){
        System.out.println("--------------> received echo request : " + request) ;
        request.doResponse(request.getRequestMsg()) ;
    }
    
}
