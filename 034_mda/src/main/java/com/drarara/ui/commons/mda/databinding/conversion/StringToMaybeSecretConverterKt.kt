package com.drarara.ui.commons.mda.databinding.conversion
