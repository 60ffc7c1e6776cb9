package com.ixvonia.cloudsim.pay.paypal;

/**
 * Body of the PayPal currency query. It sends the same authType, merchantCode, partnerCode and
 * streamNo keys as the credential request, so it shares that class.
 */
public class GetPaypalCurrencyTypeParam extends PaypalCredentialParam {
}
