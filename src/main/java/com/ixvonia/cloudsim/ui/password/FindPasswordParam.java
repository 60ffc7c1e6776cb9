package com.ixvonia.cloudsim.ui.password;

/**
 * Body of the repeated password-reset mail. It carries the same keys as the first request, so it
 * shares that class.
 */
public class FindPasswordParam extends SendResetPasswordMailParam {
}
