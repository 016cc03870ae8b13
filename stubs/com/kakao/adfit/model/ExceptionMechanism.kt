/* Stand-in for the Kakao AdFit SDK internals (not served):  how an exception was caught, attached to a report entry. */
package com.kakao.adfit.model

class ExceptionMechanism
