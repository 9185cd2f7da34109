package com.bribevan.AgendaCulturalMobile.models;

/**
 * Answer of APPlogin.php: the same envelope as the profile's, whose dados is the logged-in Usuario.
 */
public class LoginResponse extends PerfilResponse {
}
