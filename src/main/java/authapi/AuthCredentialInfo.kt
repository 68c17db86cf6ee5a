package authapi

// A credential a caller hands in, e.g. for a second-factor enrollment.
interface AuthCredentialInfo
