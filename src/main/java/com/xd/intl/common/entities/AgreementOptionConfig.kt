/*
 * One agreement option: its key, its text and whether it is required.
 */
package com.xd.intl.common.entities

data class AgreementOptionConfig(val key: String?, val text: String?, val required: Boolean?)
