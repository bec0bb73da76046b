package com.valvorio.tv.data.remote.api

interface TraktApi
