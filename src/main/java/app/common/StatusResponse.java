package app.common;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

/**
 * Reply parsed by BaseWebService; getResponseCode() is the server code under "r".
 */
public class StatusResponse extends EnvelopeBase {
}
