/*
 * Builds a campaign-state protobuf message by appending Campaign entries to the wrapped builder's
 * repeated list and reading that list back as a DslList. The add methods ignore their DslList
 * argument and change only the builder, and build() captures whatever campaigns the builder holds
 * at that point.
 */
package gateway.v1

import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode

@OptIn(OnlyForUseByGeneratedProtoCode::class)
class CampaignStateDsl private constructor(
  private val builder: CampaignStateOuterClass.CampaignState.Builder
) {
  companion object {
    fun create(builder: CampaignStateOuterClass.CampaignState.Builder): CampaignStateDsl = CampaignStateDsl(builder)
  }

  fun build(): CampaignStateOuterClass.CampaignState = builder.build()

  fun addCampaigns(
    @Suppress("UNUSED_PARAMETER")
    dsl: DslList<CampaignStateOuterClass.Campaign, *>,
    value: CampaignStateOuterClass.Campaign
  ) {
    builder.addCampaigns(value)
  }

  fun addAllCampaigns(
    @Suppress("UNUSED_PARAMETER")
    dsl: DslList<CampaignStateOuterClass.Campaign, *>,
    value: CampaignStateOuterClass.Campaign
  ) {
    // The single value is wrapped in a one-element list, so the effect matches addCampaigns:
    // exactly one entry is appended.
    builder.addAllCampaigns(listOf(value))
  }

  /**
   * This and campaignsList both wrap builder.campaignsList in a new DslList on each read, so they
   * return the same entries in insertion order.
   */
  val campaignsMap: DslList<CampaignStateOuterClass.Campaign, DslProxy>
    get() = DslList(builder.campaignsList)

  val campaignsList: DslList<CampaignStateOuterClass.Campaign, DslProxy>
    get() = DslList(builder.campaignsList)
}
