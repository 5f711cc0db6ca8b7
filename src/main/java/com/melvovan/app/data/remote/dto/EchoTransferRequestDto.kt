/*
 * Request body sending an amount of echo points to a receiver.
 */
package com.melvovan.app.data.remote.dto

data class EchoTransferRequestDto(
    val receiver: String,
    val amount: Int
)
