package com.telrilio.noah.modules.loan.step.amount

/** The verification steps list the ways to raise the amount as the amount screen does: the same adapter. */
typealias AmountUpdateAdapter = com.telrilio.noah.modules.amount.ManagerAmountAdapter
