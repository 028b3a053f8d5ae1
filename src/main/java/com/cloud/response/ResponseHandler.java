/*
 * Routes messages posted to this Android Handler back to its DiskApi owner: what 1 dispatches an
 * IdMessage as is, what 2 carries a reply body turned into a parser chosen from owner.action, and
 * other values are ignored.
 */
package com.cloud.response;

import android.os.Handler;
import android.os.Message;

import com.cloud.api.callback.Property;
import com.nornezo.wasudisk.callback.Logger;

final class ResponseHandler extends Handler
{
    final DiskApi owner;

    ResponseHandler(DiskApi api)
    {
	owner = api;
    }

    @Override
    public final void handleMessage(Message msg)
    {
	switch (msg.what)
	{
	default:
	    break;
	case 1:
	    IdMessage idmsg = (IdMessage) msg.obj;
	    owner.dispatchEvent(idmsg);
	    break;
	case 2:
	    String message = (String) msg.obj;
	    // A non-empty body other than ok is parsed and tagged with owner.tag; exactly ok yields an
	    // unparsed, non-failed parser whose value is ok; a null or empty body dispatches nothing.
	    if (message != null && !message.equals("") && !message.equals("ok"))
	    {
		Logger.debug("xml",  message + "a");
		Property parser = ResponseFactory
			.createParser(owner.action);
		parser.parse(message);
		parser.setValue(owner.tag);
		owner.dispatchEvent(parser);
	    }
	    else if (message != null && message.equals("ok"))
	    {
		Property parser = ResponseFactory
			.createParser(owner.action);
		parser.setFlag(false);
		parser.setValue("ok");
		owner.dispatchEvent(parser);
	    }
	    break;
	}
    }
}
