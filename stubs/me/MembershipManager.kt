// Stand-in for the membership (subscription) service: nobody is a member unless a test says so.
package me

object MembershipManager {
    private var member = false

    fun isMember() = member

    /** For tests only. */
    fun setMemberForTest(value: Boolean) {
        member = value
    }
}
