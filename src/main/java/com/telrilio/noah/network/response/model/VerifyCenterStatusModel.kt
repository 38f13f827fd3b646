package com.telrilio.noah.network.response.model

/**
 * The verification centre's status; no screen reads a field of it yet.
 */
class VerifyCenterStatusModel
