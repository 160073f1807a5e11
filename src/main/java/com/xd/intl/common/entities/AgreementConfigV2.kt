/*
 * Carries agreement text and options as nullable fields, so any of them may be absent; the
 * First-suffixed title, summary and prompt sit beside the plain ones.
 */
package com.xd.intl.common.entities

data class AgreementConfigV2(
        val agreementVersion: String?,
        val agreementRegion: String?,
        val titleFirst: String?,
        val summaryFirst: String?,
        val promptFirst: String?,
        val title: String?,
        val summary: String?,
        val prompt: String?,
        val agree: String?,
        val disagree: String?,
        val agreeAll: String?,
        val options: List<AgreementOptionConfig>?)
