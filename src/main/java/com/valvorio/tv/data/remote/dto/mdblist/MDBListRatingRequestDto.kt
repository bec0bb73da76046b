package com.valvorio.tv.data.remote.dto.mdblist

/**
 * Body of MDBList's rating lookup; its fields come with the MDBList ratings.
 */
class MDBListRatingRequestDto
