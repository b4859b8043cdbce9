package com.galmetra.android.defaults.els.util

import android.content.Context
import regulator.RegulatorSdk

/** The regulator's checks of the user's identity. */
object RegulatoryUtil {

    /** Checks the user at the regulator [governmentCode]: [onSuccess] gets the ticket, [onFail] runs when it fails or is given up. */
    fun start(idCardType: String, userName: String, idCard: String, context: Context, governmentCode: String,
              onSuccess: (String) -> Unit, onFail: () -> Unit) {
        RegulatorSdk.verify(context, governmentCode, idCardType, userName, idCard) { ticket ->
            if (ticket.isNullOrEmpty()) onFail() else onSuccess(ticket)
        }
    }
}
