/*
 * Declares the callbacks that receive parsed device replies, one method per reply kind, each
 * handed a decoded entity such as a bind, card-read, sign-in, answer, name-configuration,
 * device-info, homework or hand reply. An implementer must supply every method, and only answerRep
 * declares a checked JSONException, so its callers must catch or propagate it.
 */
package com.quanorix.www.answersdk.answertoolsh44

import com.quanorix.www.answersdk.answertoolsh44.entity.receive.AnswerRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.BandRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.CharRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.DeviceBandRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.DeviceInfoRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.HandRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.HomeWorkRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.ReadCardRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.ResponseBeanEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.SetCharRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.SignRepEntity

import org.json.JSONException

interface KTHResponseListener {
    /**
     * Takes an order string together with a generic ResponseBeanEntity instead of a reply-specific
     * entity.
     */
    fun sendOrderRep(order: String, or: ResponseBeanEntity)

    fun bandRep(bandRepEntity: BandRepEntity)
    fun readCardRep(readCardRepEntity: ReadCardRepEntity)
    fun signRep(signRepEntity: SignRepEntity)
    @Throws(JSONException::class)
    fun answerRep(answerRepEntity: AnswerRepEntity)
    fun charRep(charRepEntity: CharRepEntity)
    /**
     * handBandRep receives a DeviceBandRepEntity whose uid, replace and repalceId fields are
     * filled by one of that entity's read methods.
     */
    fun handBandRep(deviceBandRepEntity: DeviceBandRepEntity)
    fun setCharRep(setCharRepEntity: SetCharRepEntity)
    fun deviceInfoRep(deviceInfoRepEntity: DeviceInfoRepEntity)
    fun homeWorkRep(homeWorkRepEntity: HomeWorkRepEntity)
    fun handRep(handRepEntity: HandRepEntity)
}
