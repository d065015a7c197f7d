/*
 * Reply from the service; code stays null when the JSON omits it, which register treats as
 * failure.
 */
package com.dortavik.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Builder
@ToString
@Setter
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class HeartbeatResponseDTO {
    String message;
    Integer code;
}
