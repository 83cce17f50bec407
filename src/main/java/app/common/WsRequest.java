package app.common;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

/**
 * Request body sent by BaseWebService: the common envelope (device, response code, sequence).
 */
public class WsRequest extends EnvelopeBase {
}
