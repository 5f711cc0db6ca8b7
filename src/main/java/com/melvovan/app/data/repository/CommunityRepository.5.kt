package com.melvovan.app.data.repository

import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.EchoGiftSendRequestDto
import com.melvovan.app.data.remote.dto.EchoGiftShopDto
import com.melvovan.app.data.remote.dto.EchoShopDto
import com.melvovan.app.data.remote.dto.EchoTransferRequestDto

class CommunityRepository(private val api: MelvovanApiService) {
    suspend fun echoShop(): Result<EchoShopDto> = authorized { api.getEchoShop(it) }

    suspend fun buyEchoShopItem(itemId: Int): Result<EchoShopDto> =
        authorized { api.buyEchoShopItem(it, itemId) }

    suspend fun echoGifts(username: String? = null): Result<EchoGiftShopDto> =
        authorized { api.getEchoGifts(it, username) }

    suspend fun sendEchoGift(giftId: Int, receiver: String): Result<EchoGiftShopDto> =
        authorized { api.sendEchoGift(it, giftId, EchoGiftSendRequestDto(receiver.trim())) }

    suspend fun transferEchoPoints(receiver: String, amount: Int): Result<EchoGiftShopDto> =
        authorized { api.transferEchoPoints(it, EchoTransferRequestDto(receiver.trim(), amount)) }

}
